/*
 * Lists payment receivers for an expense request, showing each one's nickname, a shortened card
 * number, bank name and opening bank. Optional fields that are empty hide their views. The last
 * row gets a different separator line from the other rows.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.util.List;

/**
 * 审批-报销-选择收款人-适配器
 */
public class PayoutReceiverAdapter extends BaseAdapter {

    /**
     * Has no initial list, so setReceivers must run before the list asks for getCount.
     */
    private List<PayoutReceiverBean> receivers;
    private Context context;
    private LayoutInflater inflater;

    PayoutReceiverAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setReceivers(List<PayoutReceiverBean> receivers) {
        this.receivers = receivers;
    }

    @Override
    public int getCount() {
        return receivers.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount()) {
            return null;
        }
        return receivers.get(position);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        PayoutReceiverViewHolder viewHolder;
        // The holder is built once per inflated row and kept in the view's tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            viewHolder = new PayoutReceiverViewHolder();
            convertView = inflater.inflate(R.layout.activity_payout_select_receiver_list_item, null);
            viewHolder.nameView = convertView.findViewById(R.id.payout_select_receiver_list_tv_name);
            viewHolder.cardNumView = convertView.findViewById(R.id.payout_select_receiver_list_tv_card_num);
            viewHolder.bankNameView = convertView.findViewById(R.id.payout_select_receiver_list_tv_bank_name);
            viewHolder.openBankView = convertView.findViewById(R.id.payout_select_receiver_list_tv_open_bank);
            viewHolder.line1View = convertView.findViewById(R.id.payout_select_receiver_list_tv_line1);
            viewHolder.line2View = convertView.findViewById(R.id.payout_select_receiver_list_tv_line2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PayoutReceiverViewHolder) convertView.getTag();
        }

        PayoutReceiverBean receiverBean = receivers.get(position);
        viewHolder.nameView.setText(receiverBean.nickname);
        String cardNum = receiverBean.code_number;
        // An empty number hides its view. A number longer than 10 characters keeps its first 6 and
        // last 4 characters around "****", so a 16-character number shows characters 1 to 6, then
        // "****", then 13 to 16. A number of 10 characters or fewer is shown whole.
        if(TextUtils.isEmpty(cardNum)) {
            viewHolder.cardNumView.setVisibility(View.GONE);
        } else if(cardNum.length() > 10) {
            String startCardNum = cardNum.substring(0, 6);
            String endCardNum = cardNum.substring(cardNum.length() - 4, cardNum.length());
            viewHolder.cardNumView.setVisibility(View.VISIBLE);
            viewHolder.cardNumView.setText(startCardNum + "****" + endCardNum);
        } else {
            viewHolder.cardNumView.setVisibility(View.VISIBLE);
            viewHolder.cardNumView.setText(cardNum);
        }
        // Each optional field sets its visibility in both branches, since a recycled row may come
        // from a receiver whose field was empty.
        if(TextUtils.isEmpty(receiverBean.bank_name)) {
            viewHolder.bankNameView.setVisibility(View.GONE);
        } else {
            viewHolder.bankNameView.setVisibility(View.VISIBLE);
            viewHolder.bankNameView.setText(receiverBean.bank_name);
        }
        if(TextUtils.isEmpty(receiverBean.open_bank)) {
            viewHolder.openBankView.setVisibility(View.GONE);
        } else {
            viewHolder.openBankView.setVisibility(View.VISIBLE);
            viewHolder.openBankView.setText(receiverBean.open_bank);
        }

        //设置最后一条item显示分割线,其他item隐藏分割线
        if (position == receivers.size() - 1) {
            // The last row shows line2 and hides line1, and every other row does the reverse.
            viewHolder.line2View.setVisibility(View.VISIBLE);
            viewHolder.line1View.setVisibility(View.GONE);
        } else {
            viewHolder.line2View.setVisibility(View.GONE);
            viewHolder.line1View.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 收款人列表
     */
    class PayoutReceiverViewHolder {
        TextView nameView;
        TextView cardNumView;
        TextView bankNameView;
        TextView openBankView;
        TextView line1View;
        TextView line2View;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
