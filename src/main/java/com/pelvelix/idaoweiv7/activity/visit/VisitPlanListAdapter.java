/*
 * Feeds a list with visit-plan entries grouped into one section per plan_date, showing a date
 * header on the first row of each section and acting as a SectionIndexer over those dates.
 * setItems only stores the list; notifyDataSetChanged rebuilds the groups, the sorted date keys
 * and the section start positions, and getView relies on them to turn a flat row position into a
 * section and an offset. Tapping a row's operate icon opens a choose dialog and records that
 * date's plan_type 1 entries and the date in shared fields. onClick reads those fields: modify
 * opens VisitPlanAddActivity for a result, while delete asks for confirmation and then posts a
 * delete request whose success removes the entries and regroups.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 工作计划列表Adapter
 */
public class VisitPlanListAdapter extends BaseAdapter implements View.OnClickListener, SectionIndexer {

    /**
     * Flat source list exactly as passed to setItems, held by reference, so entries removed after
     * a delete also disappear from the caller's list.
     */
    private List<VisitPlanItemBean> items = new ArrayList<VisitPlanItemBean>();
    /**
     * Derived by regroup from items: each plan_date mapped to its entries, kept in source-list
     * order.
     */
    private Map<String, List<VisitPlanItemBean>> groupedItems = new HashMap<String, List<VisitPlanItemBean>>();
    /**
     * Distinct plan_date values sorted as strings, so sections run chronologically only when all
     * dates share one fixed-width, year-first format.
     */
    private List<String> sectionKeys = new ArrayList<String>();
    /**
     * Flat position of each section's first row, parallel to sectionKeys and strictly increasing
     * because every group holds at least one entry; groups of 3, 2 and 4 give [0, 3, 5].
     */
    private List<Integer> sectionPositions = new ArrayList<Integer>();
    private LayoutInflater inflater;
    private Activity activity;
    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;
    /**
     * When 2, headers are prefixed with headerName and the operate icon is hidden on every row.
     */
    private int listType;
    private Dialog chooseDialog;
    private Dialog noticeDialog;
    private String headerName;
    /**
     * Only when true can today's unvisited rows show the visit button.
     */
    private boolean editable = false;
    private Drawable sendIcon;
    /**
     * Entries and date captured by showChooseDialog and read later by onClick and requestDelete;
     * they describe the last choose dialog opened.
     */
    private List<VisitPlanItemBean> selectedItems = new ArrayList<VisitPlanItemBean>();
    private String selectedDate;

    /**
     * Request code the modify action passes to startActivityForResult, letting the activity
     * recognise the result when it returns.
     */
    private final int requestCode = 12;

    public VisitPlanListAdapter(Activity activity, LoadingDialog loadingDialog, AsyncHttpClient httpClient,
                                PrefsStore prefs, int listType) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.loadingDialog = loadingDialog;
        this.httpClient = httpClient;
        this.prefs = prefs;
        this.listType = listType;
        // Bounds are set once here because setCompoundDrawables draws with the drawable's own
        // bounds; without them the send icon would have zero size.
        this.sendIcon = ContextCompat.getDrawable(activity,
                R.mipmap.icon_leader_send);
        this.sendIcon.setBounds(0, 0, sendIcon.getMinimumWidth(),
                sendIcon.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (position >= getCount()) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range section indices give -1 rather than throwing.
        if (sectionIndex >= 0 && sectionIndex < sectionKeys.size()) {
            return sectionPositions.get(sectionIndex);
        } else {
            return -1;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position >= 0 && position < items.size()) {
            // Binary search over the section starts: an exact hit is that section; otherwise the
            // result is -(insertion point)-1, and -index-2 yields the section starting just
            // before. With starts [0, 3, 5], position 4 gives -3 and thus section 1; position 3
            // hits index 1 directly.
            int index = Arrays.binarySearch(sectionPositions.toArray(), position);
            return index >= 0 ? index : -index - 2;
        } else {
            return -1;
        }
    }

    @Override
    public Object[] getSections() {
        return sectionKeys.toArray();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and reused; the holder stored as the view's tag keeps the bound
        // child views.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_visitplan_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Maps the flat position to its group and offset; with starts [0, 3, 5], position 4 is
        // section 1, offset 1. This depends on regroup having run after the last change to items.
        int section = getSectionForPosition(position);
        int itemPosition = position - getPositionForSection(section);
        List<VisitPlanItemBean> selectedGroup = groupedItems.get(sectionKeys.get(section));
        final VisitPlanItemBean item = selectedGroup.get(itemPosition);
        String date = sectionKeys.get(section);
        // Header text is the date plus its weekday from AppUtils, prefixed with headerName for
        // list type 2.
        if (listType == 2) {
            holder.itemTvHeaderDate.setText(headerName + " " + date + " "
                    + AppUtils.getChineseWeekday(date));
        } else {
            holder.itemTvHeaderDate.setText(date + " " + AppUtils
                    .getChineseWeekday(date));
        }
        // Only the first row of a section shows its header, so consecutive rows of one date read
        // as a single block.
        if (getPositionForSection(section) != position) {
            holder.itemLlHeaderDate.setVisibility(View.GONE);
        } else {
            holder.itemLlHeaderDate.setVisibility(View.VISIBLE);
        }
        // 编辑权限控制
        if (listType != 2) {
            // The icon is hidden when AppUtils.isDateEarlier(today, date) holds; otherwise its
            // listener gets this date's plan_type 1 entries only, rebuilt on every bind so a
            // recycled row never keeps an older row's list.
            if (AppUtils.isDateEarlier(AppUtils.getToday(), date)) {
                holder.itemIvOperate.setVisibility(View.GONE);
            } else {
                List<VisitPlanItemBean> planChoosed = groupedItems.get(sectionKeys.get(section));
                List<VisitPlanItemBean> choosedItems = new ArrayList<VisitPlanItemBean>();
                for (int i = 0; i < planChoosed.size(); i++) {
                    if (planChoosed.get(i).plan_type == 1) {
                        choosedItems.add(planChoosed.get(i));
                    }
                }
                holder.itemIvOperate.setVisibility(View.VISIBLE);
                holder.itemIvOperate.setOnClickListener(v -> showChooseDialog(choosedItems, date));
            }
        } else {
            holder.itemIvOperate.setVisibility(View.GONE);
        }
        holder.itemCustomername.setText(item.basic.customer_name);
        // The location name is hidden when cs_location_type is 1 or the name is empty.
        if (item.basic.cs_location_type == 1
                || TextUtils.isEmpty(item.basic.cs_location_name)) {
            holder.itemAddressname.setVisibility(View.GONE);
        } else {
            holder.itemAddressname.setVisibility(View.VISIBLE);
            holder.itemAddressname.setText(item.basic.cs_location_name);
        }
        holder.itemAddress.setText(item.basic.address);
        // plan_status 1 shows the status image and hides the visit button and its separator line.
        if (item.plan_status == 1) {
            holder.itemStatus.setVisibility(View.VISIBLE);
            holder.itemVisit.setVisibility(View.GONE);
            holder.itemLine.setVisibility(View.GONE);
        } else {
            holder.itemStatus.setVisibility(View.GONE);

            // The visit button appears only for plans dated today and only when editable; tapping
            // it hands the item to VisitActivity with flag 6 and finishes the current activity.
            if (AppUtils.getToday().equals(item.plan_date)) {
                if (editable) {
                    holder.itemVisit.setVisibility(View.VISIBLE);
                    holder.itemLine.setVisibility(View.VISIBLE);
                    holder.itemVisit.setOnClickListener(v -> {
                        Intent toVisit = new Intent(activity, VisitActivity.class);
                        toVisit.putExtra("bean", item);
                        toVisit.putExtra("flag", 6);
                        activity.startActivity(toVisit);
                        activity.finish();
                    });
                } else {
                    holder.itemVisit.setVisibility(View.GONE);
                    holder.itemLine.setVisibility(View.GONE);
                }
            } else {
                holder.itemVisit.setVisibility(View.GONE);
                holder.itemLine.setVisibility(View.GONE);
            }
        }
        // plan_type 2 rows get the send icon on the right; every other type clears it, since the
        // view may be recycled from a plan_type 2 row.
        if (item.plan_type == 2) {
            holder.itemCustomername.setCompoundDrawables(null, null, sendIcon,
                    null);
        } else {
            holder.itemCustomername.setCompoundDrawables(null, null, null, null);
        }
        // The type line joins item name and related user with " | ", falls back to whichever one
        // is non-empty, and is hidden when both are empty.
        String type = item.item_name;
        String leader = item.related_username;
        String desc = item.target_desc;
        if (!TextUtils.isEmpty(desc)) {
            holder.itemTargetDesc.setVisibility(View.VISIBLE);
            holder.itemTargetDesc.setText(desc);
        } else {
            holder.itemTargetDesc.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(leader)) {
            holder.itemType.setVisibility(View.VISIBLE);
            holder.itemType.setText(type + " | " + leader);
        } else if (!TextUtils.isEmpty(type)) {
            holder.itemType.setVisibility(View.VISIBLE);
            holder.itemType.setText(type);
        } else if (!TextUtils.isEmpty(leader)) {
            holder.itemType.setVisibility(View.VISIBLE);
            holder.itemType.setText(leader);
        } else {
            holder.itemType.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Regroups before notifying so the views redrawn afterwards read sections built from the
     * current items; callers must call this after setItems.
     */
    @Override
    public void notifyDataSetChanged() {
        regroup();
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                requestDelete();
                break;
            case R.id.chooseimg_visitplan_btn_cancle:
                chooseDialog.cancel();
                break;
            case R.id.chooseimg_visitplan_btn_delete:
                chooseDialog.cancel();
                showDeleteNotice();
                break;
            case R.id.chooseimg_visitplan_btn_motify:

                chooseDialog.cancel();
                //修改操作
                Intent addPlan = new Intent(activity, VisitPlanAddActivity.class);
                // selectedItems is an ArrayList, so the Serializable cast holds; the date and flag
                // 1 travel with it.
                addPlan.putExtra("list", (Serializable) selectedItems);
                addPlan.putExtra("date", selectedDate);
                addPlan.putExtra("flag", 1);

                activity.startActivityForResult(addPlan, requestCode);
                break;
            case R.id.chooseimg_visitplan_tv_bg:
                chooseDialog.cancel();
                break;
        }
    }

    //删除当前日期计划
    private void requestDelete() {
        // Without a network only a toast is shown and nothing is sent.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("plan_date", selectedDate);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token parameter is the stored token followed directly by the stored modelid.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            // Cookies from the persistent store are formatted into request headers and sent with
            // the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            httpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.visitPlanDeleteUrl,
                    cookieSpecBase
                            .formatCookies(new PersistentCookieStore(activity)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(activity) {


                        @Override
                        public void onFinish() {
                            // Closes the loading dialog opened in onStart and calls cancelRequests
                            // for the activity.
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(activity, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, activity);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int arg0, JSONObject result) {
                            // Only HTTP 200 shows the server's message; entries are removed
                            // locally only when the body also reports success, and the list is
                            // then regrouped. Entries of that date with other plan types stay in
                            // the list.
                            if (arg0 == HttpStatus.SC_OK) {
                                ToastCompat.makeToast(activity, JsonDataParser.getMessage(result),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(result)) {
                                    items.removeAll(selectedItems);
                                    //刷新
                                    notifyDataSetChanged();
                                }
                            } else {
                                ToastCompat.makeToast(activity, activity.getString(R.string.data_fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(arg0, result);
                        }
                    });

        } else {
            ToastCompat.makeToast(activity, activity.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        }
    }

    //是否删除此日计划
    private void showDeleteNotice() {
        // Builds a new notice dialog on each call, replacing the one onClick cancels.
        noticeDialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);

        Window dw = noticeDialog.getWindow();
        dw.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);

        Button cancle = noticeDialog
                .findViewById(R.id.dialog_notice_cancle);
        Button confirm = noticeDialog
                .findViewById(R.id.dialog_notice_confirm);
        TextView content = noticeDialog
                .findViewById(R.id.dialog_notice_content);
        content.setText(activity.getString(R.string.visitplan_delete_notice));
        // Both buttons are wired with this adapter wrapped in ActivityClickListener; onClick
        // matches their ids, and confirm leads to requestDelete.
        confirm.setOnClickListener(new ActivityClickListener(this));
        cancle.setOnClickListener(new ActivityClickListener(this));

        noticeDialog.show();
    }

    /**
     * Rebuilds the three derived structures from items. The first pass groups entries by plan_date
     * in encounter order; the second sorts the keys and accumulates start positions. Dates [B, A,
     * B] give keys [A, B], with A holding one entry and B two, and starts [0, 1].
     */
    private void regroup() {
        groupedItems.clear();
        sectionKeys.clear();
        sectionPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            VisitPlanItemBean item = items.get(i);
            String date = item.plan_date;
            // contains is a linear scan of the keys, so this pass grows with entries times
            // distinct dates.
            if (sectionKeys.contains(date)) {
                groupedItems.get(date).add(item);
            } else {
                sectionKeys.add(date);
                List<VisitPlanItemBean> groupedItem = new ArrayList<VisitPlanItemBean>();
                groupedItem.add(item);
                groupedItems.put(date, groupedItem);
            }
        }
        Collections.sort(sectionKeys);
        int startPosition = 0;
        for (int i = 0; i < sectionKeys.size(); i++) {
            String date = sectionKeys.get(i);
            sectionPositions.add(startPosition);
            startPosition += groupedItems.get(date).size();
        }
    }

    public void setItems(List<VisitPlanItemBean> items) {
        // Stores the reference only; sections stay stale until notifyDataSetChanged runs.
        this.items = items;
    }

    /**
     * Returns the live list, which each regroup clears and refills in place.
     */
    public List<String> getSectionKeys() {
        return sectionKeys;
    }

    /**
     * Returns the live map, which each regroup clears and refills in place.
     */
    public Map<String, List<VisitPlanItemBean>> getGroupedItems() {
        return groupedItems;
    }

    // 设置标题
    public void setHeaderAndEditable(String headerName, boolean editable) {
        // Takes effect on rows bound after the next redraw.
        this.headerName = headerName;
        this.editable = editable;
    }

    //是否进行编辑
    private void showChooseDialog(List<VisitPlanItemBean> planChoosed, String date) {
        // The selection is kept in fields because the chosen action runs later in onClick, after
        // this dialog is cancelled.
        this.selectedItems = planChoosed;
        this.selectedDate = date;
        chooseDialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        chooseDialog.setContentView(R.layout.dialog_visitplan_chooseing);

        Window dw = chooseDialog.getWindow();
        // The dialog fills the screen, so its background view can catch taps outside the buttons.
        dw.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        Button modify = chooseDialog
                .findViewById(R.id.chooseimg_visitplan_btn_motify);
        Button delete = chooseDialog
                .findViewById(R.id.chooseimg_visitplan_btn_delete);
        Button cancle = chooseDialog
                .findViewById(R.id.chooseimg_visitplan_btn_cancle);
        TextView line = chooseDialog
                .findViewById(R.id.chooseimg_visitplan_tv_delete_line);
        TextView bg = chooseDialog
                .findViewById(R.id.chooseimg_visitplan_tv_bg);
        MaterialRippleLayout deleteLayout = chooseDialog
                .findViewById(R.id.chooseimg_visitplan_mrl_delete);

        // Delete is hidden for today's date and when the date has no plan_type 1 entries, leaving
        // modify and cancel.
        if (AppUtils.getToday().equals(date) || planChoosed.size() == 0) {
            deleteLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        modify.setOnClickListener(new ActivityClickListener(this));
        delete.setOnClickListener(new ActivityClickListener(this));
        cancle.setOnClickListener(new ActivityClickListener(this));
        // Tapping the background cancels the dialog, through the same onClick.
        bg.setOnClickListener(new ActivityClickListener(this));
        chooseDialog.show();
    }

    static class ViewHolder {
        @BindView(R.id.visitplan_list_item_tv_header_date)
        TextView itemTvHeaderDate;
        @BindView(R.id.visitplan_list_item_iv_operate)
        ImageView itemIvOperate;
        @BindView(R.id.visitplan_list_item_ll_header_date)
        LinearLayout itemLlHeaderDate;
        @BindView(R.id.visitplan_list_item_status)
        ImageView itemStatus;
        @BindView(R.id.visitplan_list_item_customername)
        TextView itemCustomername;
        @BindView(R.id.visitplan_list_item_addressname)
        TextView itemAddressname;
        @BindView(R.id.visitplan_list_item_address)
        TextView itemAddress;
        @BindView(R.id.visitplan_list_item_target_desc)
        TextView itemTargetDesc;
        @BindView(R.id.visitplan_list_item_type)
        TextView itemType;
        @BindView(R.id.visitplan_list_item_line)
        TextView itemLine;
        @BindView(R.id.visitplan_list_item_visit)
        TextView itemVisit;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
