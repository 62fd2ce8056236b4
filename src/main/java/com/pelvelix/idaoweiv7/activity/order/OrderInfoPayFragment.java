/*
 * Shows an order's payment summary (total, received, outstanding) above a list of income records,
 * and asks for confirmation before deleting a record chosen from a context menu. onAttach keeps
 * the host Activity, and onCreateView builds the views and the IncomeLogAdapter. setPayInfo writes
 * straight into those views and the adapter, so it must only be called after onCreateView. A
 * confirmed delete is handed back to the host, which is cast to OrderInfoActivity.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity Function: 订单详情收款记录
 */
public class OrderInfoPayFragment extends Fragment {
    private TextView totalText, alreadyGetText, loadGetText, personText;
    private View rootView;
    private RecyclerView recyclerView;
    private Activity activity;
    private IncomeLogAdapter adapter;
    /**
     * Starts as an empty list so onCreateView can give the adapter a non-null list even before
     * setPayInfo has supplied real records.
     */
    private List<InComeLogBean> incomeLogs = new ArrayList<>();
    
    public void setPayInfo(String total, String alreadyGet, List<InComeLogBean> list, int mode) {
        this.incomeLogs = list;
        totalText.setText(total);
        // A null or empty received amount is treated as nothing received, so the outstanding
        // amount is the total as given.
        if (!TextUtils.isEmpty(alreadyGet)) {
            alreadyGetText.setText(alreadyGet);
            try {
                // A leading minus is removed, the rest is parsed and the result negated; for
                // example total "100.5" and received "30" give 70.5, and total "-20" with received
                // "10" gives -30, before formatDecimal turns it into text.
                double totalValue = total.startsWith("-") ? -Double.parseDouble(total.substring(1)) : Double.parseDouble(total);
                double alreadyGetValue = alreadyGet.startsWith("-") ? -Double.parseDouble(alreadyGet.substring(1)) : Double.parseDouble(alreadyGet);
                loadGetText.setText(AppUtils.formatDecimal(String.valueOf(totalValue - alreadyGetValue)));
            } catch (NumberFormatException e) {
                alreadyGetText.setText("0.00");
                loadGetText.setText(total);
            }
        } else {
            alreadyGetText.setText("0.00");
            loadGetText.setText(total);
        }
        // Only mode 5 changes the person label; other modes leave it as it was, so a later call
        // with another mode does not restore the text.
        if (mode == 5) {
            this.personText.setText(R.string.order_info_pay);
        }
        // The mode is set before the items and the notify, so the rows are redrawn with both the
        // new mode and the new list.
        adapter.setMode(mode);
        adapter.setItems(incomeLogs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is stored as an Activity; showDeleteDialog later casts the same object to
        // OrderInfoActivity.
        activity = (Activity) context;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 30001:
                // Deletes whichever record the adapter currently reports as selected.
                showDeleteDialog(adapter.getSelectedBean());
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Returning true marks the menu item as handled, so it is not passed on.
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_order_info_pay_fragment, container, false);
        totalText = (TextView) rootView.findViewById(R.id.orderinfo_tv_totle);
        alreadyGetText = (TextView) rootView.findViewById(R.id.orderinfo_tv_alreadyget);
        loadGetText = (TextView) rootView.findViewById(R.id.orderinfo_tv_loadget);
        personText = (TextView) rootView.findViewById(R.id.orderinfo_payinfo_person);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.orderinfo_payinfo_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new IncomeLogAdapter(activity);
        adapter.setItems(incomeLogs);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    private void showDeleteDialog(final InComeLogBean bean) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        Button noticeCancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button noticeConfirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView noticeContent = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        noticeContent.setText(R.string.order_info_pay_delete_notice);
        // The dialog is closed first, then the host activity is asked to confirm the delete of the
        // record captured when the dialog was built.
        noticeConfirm.setOnClickListener(new ActivityClickListener(view -> {
            dialog.cancel();
            ((OrderInfoActivity) activity).confirmIncomeLog(bean);
        }));
        // Cancel only closes the dialog, as does a touch outside it.
        noticeCancle.setOnClickListener(new ActivityClickListener(view -> dialog.cancel()));
        dialog.show();
    }
}
