/*
 * Binds a list of contract payment entries to list rows, each row showing a planned payment and,
 * once paid, the actual payment. The owner supplies data through setRecords and the mode through
 * setEditMode, and getView reads both each time a row is bound. setRecords replaces the list
 * without notifying the view. Long-pressing a plan or payment section builds a context menu only
 * for entries the current user owns, and records that entry as selected. The owner then reads that
 * entry with getSelectedBean when it handles the menu IDs defined here. In edit mode, unpaid rows
 * show a button that opens the write-payment screen through the fragment with writeRequestCode.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同回款 回款计划和实际回款记录 Adapter
 */

public class PayRecordAdapter extends BaseAdapter {
    private Context context;
    private SalesContractPayRecordFragment fragment;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 before setRecords is called; setRecords swaps in the
     * caller's list reference.
     */
    private List<SalesContractPayRecordItemBean> records = new ArrayList<>();
    /**
     * Opened on the "IDaoweiV7" preferences; its "user_id" value is compared with each entry's
     * owner ID to decide whether menu items are added.
     */
    private PrefsStore preferenceHelper;

    /**
     * Item IDs put on the context menus; whoever handles the chosen item tells plan from payment,
     * and edit from delete, by these values.
     */
    public static final int MENU_PLAN_EDIT = 0x16;
    public static final int MENU_PLAN_DELETE = 0x17;
    public static final int MENU_PAYMENT_EDIT = 0x18;
    public static final int MENU_PAYMENT_DELETE = 0x19;

    /**
     * Set only while building a context menu for an entry the user owns, so it holds the last such
     * entry and is never cleared here.
     */
    private SalesContractPayRecordItemBean selectedBean;//Menu选择的bean
    /**
     * Value 1 is management mode: unpaid rows get the write-payment button and payment entries can
     * get edit/delete menus; any other value, including the default 0, hides them.
     */
    private int editMode;//编辑模式

    /**
     * Passed to the fragment when opening the write-payment screen so the fragment can match the
     * returned result.
     */
    public final int writeRequestCode = 0x15;

    public PayRecordAdapter(Context context, SalesContractPayRecordFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.context);
        preferenceHelper = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setRecords(List<SalesContractPayRecordItemBean> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing; negative positions still reach
        // List.get.
        if (position >= getCount())
            return null;
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable IDs, so the position serves as the ID.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder vh;
        // View recycling: a new row inflates the layout and caches its children in a ViewHolder
        // tag, while a reused row takes the holder from its tag, so visibility and text set below
        // overwrite what the previous row left.
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.activity_sales_contract_payrecord_list_item, null);
            vh.numberText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_number);
            vh.statusText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_status);
            vh.planDateText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_plan_paydate);
            vh.planSumText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_plan_should_pay);
            vh.planRemarkText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_plan_remark);
            vh.planUserText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_plan_write_person);
            vh.planProcDateText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_plan_write_date);
            vh.paymentDateText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_real_paydate);
            vh.paymentSumText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_real_pay);
            vh.payTypeText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_real_paytype);
            vh.ticketText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_real_is_ticket);
            vh.paymentRemarkText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_real_remark);
            vh.paymentUserText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_real_write_person);
            vh.paymentProcDateText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_real_write_date);
            vh.lineView = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_line);
            vh.planLayout = (LinearLayout) view.findViewById(R.id.sales_contract_payrecord_list_item_ll_plan);
            vh.planRemarkLayout = (LinearLayout) view.findViewById(R.id.sales_contract_payrecord_list_item_ll_plan_remark);
            vh.paymentLayout = (LinearLayout) view.findViewById(R.id.sales_contract_payrecord_list_item_ll_real);
            vh.payTypeLayout = (LinearLayout) view.findViewById(R.id.sales_contract_payrecord_list_item_ll_real_paytype);
            vh.paymentRemarkLayout = (LinearLayout) view.findViewById(R.id.sales_contract_payrecord_list_item_ll_real_remark);
            vh.writePayText = (TextView) view.findViewById(R.id.sales_contract_payrecord_list_item_tv_writepay);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        final SalesContractPayRecordItemBean bean = records.get(position);
        vh.numberText.setText(String.valueOf(bean.number));
        // Status compares amounts parsed from strings: paid "500.00" against planned "500" gives
        // done, "499.99" gives undone.
        if (Double.parseDouble(bean.payment_sum) >= Double.parseDouble(bean.this_sum)) {
            vh.statusText.setText(R.string.sales_contract_payrecord_status_done);
            vh.statusText.setTextColor(ContextCompat.getColor(context, R.color.sales_contract_status_done_text_color));
        } else {
            vh.statusText.setText(R.string.sales_contract_payrecord_status_undone);
            vh.statusText.setTextColor(ContextCompat.getColor(context, R.color.sales_status_color));
        }
        vh.planDateText.setText(bean.plan_date);
        vh.planSumText.setText(bean.this_sum);
        if (TextUtils.isEmpty(bean.plan_remark)) {
            vh.planRemarkLayout.setVisibility(View.GONE);
        } else {
            vh.planRemarkLayout.setVisibility(View.VISIBLE);
            vh.planRemarkText.setText(bean.plan_remark);
        }
        vh.planUserText.setText(bean.planUserName);
        // Keeps only the text before the first space, dropping a time part that follows the date.
        vh.planProcDateText.setText(bean.plan_proc_date.substring(0, bean.plan_proc_date.indexOf(" ")));

        //只有自己才可以编辑自己的回款计划
        vh.planLayout.setOnCreateContextMenuListener((menu, view1, contextMenuInfo) -> {
            if (preferenceHelper.getString("user_id").equals(bean.plan_user_id)) {
                selectedBean = bean;
                menu.add(Menu.NONE, MENU_PLAN_EDIT, Menu.NONE, context.getString(R.string.edit));
                // Delete is offered only while no actual payment has been recorded against the
                // plan.
                if (TextUtils.isEmpty(selectedBean.payment_date)) {
                    menu.add(Menu.NONE, MENU_PLAN_DELETE, Menu.NONE, context.getString(R.string.delete));
                }
            }
        });

        // An empty payment date marks the plan as unpaid, so the payment section is hidden.
        if (TextUtils.isEmpty(bean.payment_date)) {// 未收款
            vh.paymentLayout.setVisibility(View.GONE);
            if (editMode == 1) {//管理模式有填写回款的按钮
                vh.writePayText.setVisibility(View.VISIBLE);
                // The bean travels in the Intent, and starting from the fragment routes the result
                // back to the fragment under writeRequestCode.
                vh.writePayText.setOnClickListener(view1 -> {
                    Intent intent = new Intent(context, SalesContractPayWriteActivity.class);
                    intent.putExtra("bean", bean);
                    fragment.startActivityForResult(intent, writeRequestCode);
                });
            } else {
                vh.writePayText.setVisibility(View.GONE);
                vh.lineView.setVisibility(View.GONE);
            }
        } else {
            vh.writePayText.setVisibility(View.GONE);
            vh.lineView.setVisibility(View.VISIBLE);
            vh.paymentLayout.setVisibility(View.VISIBLE);
            vh.paymentDateText.setText(bean.payment_date);
            vh.paymentSumText.setText(bean.payment_sum);
            // 0 means no payment type and hides that line; other values are 1-based indexes into
            // the sales_contract_paytype array, so pay_type 1 shows element 0.
            if (bean.pay_type == 0) {
                vh.payTypeLayout.setVisibility(View.GONE);
            } else {
                vh.payTypeLayout.setVisibility(View.VISIBLE);
                vh.payTypeText.setText(context.getResources().getStringArray(R.array.sales_contract_paytype)[bean.pay_type - 1]);
            }
            // Only 1 shows yes; every other value shows no.
            if (bean.is_ticket == 1) {
                vh.ticketText.setText(R.string.yes);
            } else {
                vh.ticketText.setText(R.string.no);
            }
            if (TextUtils.isEmpty(bean.payment_remark)) {
                vh.paymentRemarkLayout.setVisibility(View.GONE);
            } else {
                vh.paymentRemarkLayout.setVisibility(View.VISIBLE);
                vh.paymentRemarkText.setText(bean.payment_remark);
            }
            vh.paymentUserText.setText(bean.paymentUserName);
            vh.paymentProcDateText.setText(bean.payment_proc_date);

            //只有在编辑模式 且 自己才可以编辑自己的回款记录
            vh.paymentLayout.setOnCreateContextMenuListener((menu, view1, contextMenuInfo) -> {
                if (editMode == 1 && preferenceHelper.getString("user_id").equals(bean.payment_user_id)) {
                    selectedBean = bean;
                    menu.add(Menu.NONE, MENU_PAYMENT_EDIT, Menu.NONE, context.getString(R.string.edit));
                    menu.add(Menu.NONE, MENU_PAYMENT_DELETE, Menu.NONE, context.getString(R.string.delete));
                }
            });
        }
        return view;
    }

    /**
     * Button visibility changes only when rows are rebound, while the payment menu check reads
     * this field at the moment the menu opens.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    /**
     * Non-static inner class holding the row's child views, looked up once when the row is
     * inflated.
     */
    class ViewHolder {
        TextView numberText, statusText, planDateText, planSumText, planRemarkText, planUserText, planProcDateText,
                paymentDateText, paymentSumText, payTypeText, ticketText, paymentRemarkText, paymentUserText,
                paymentProcDateText, lineView, writePayText;
        LinearLayout planLayout, planRemarkLayout, paymentLayout, payTypeLayout, paymentRemarkLayout;
    }

    /**
     * Returns the entry whose menu was last built for its owner; null until such a menu has
     * opened.
     */
    public SalesContractPayRecordItemBean getSelectedBean() {
        return selectedBean;
    }
}
