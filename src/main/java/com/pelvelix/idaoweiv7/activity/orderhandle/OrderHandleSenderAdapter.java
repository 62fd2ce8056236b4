/*
 * Supplies rows for a list widget, one row per OrderSendBean send target, each with a delete
 * button that removes its bean from the backing list. getView reuses rows through a ViewHolder
 * kept in the view's tag. It then shows one of three sections chosen by send_type: 1 shows the
 * sender name; 2 splits send_memo on commas into company fields; 3 shows the memo, the name and
 * send_uid. Callers supply the list through setItems and read it back through getItems, which
 * returns the same list the delete buttons shrink.
 */
package com.pelvelix.idaoweiv7.activity.orderhandle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.order.OrderSendBean;

import java.util.ArrayList;
import java.util.List;

public class OrderHandleSenderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 before setItems is called.
     */
    private List<OrderSendBean> items = new ArrayList<OrderSendBean>();

    public OrderHandleSenderAdapter(Context context) {

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list object itself, so deletions made here show up in the caller's list.
     * It does not call notifyDataSetChanged; the caller must do that.
     */
    public void setItems(List<OrderSendBean> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Past the end this returns null instead of throwing; a negative position still reaches
        // List.get.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position is used as the id, so ids shift when an earlier row is deleted.
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated with no parent and its holder is stored in the tag. A recycled row
        // keeps whatever sections it last showed, so each send_type branch below sets the
        // visibility of all three sections.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_orderhandle_sender_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderSendBean orderSendBean = items.get(position);
        if(orderSendBean.send_type == 1){//发送人
            holder.orderhandleSenderItemLlSelf.setVisibility(View.VISIBLE);
            holder.orderhandleSenderItemLlOtherCompany.setVisibility(View.GONE);
            holder.orderhandleSenderItemLlOtherPerson.setVisibility(View.GONE);
            holder.orderhandleSenderItemSelfname.setText(orderSendBean.sendUName);
        }else if(orderSendBean.send_type == 2){//外部单位
            holder.orderhandleSenderItemLlSelf.setVisibility(View.GONE);
            holder.orderhandleSenderItemLlOtherPerson.setVisibility(View.GONE);
            holder.orderhandleSenderItemLlOtherCompany.setVisibility(View.VISIBLE);
            // String.split drops trailing empty parts, so "A,," yields one part. Example "A,12,B":
            // three parts, so the name is "A", the id row reads the prefix string followed by
            // "12", and the contacts row reads "B". With a fourth part, it is appended to the
            // contacts after two spaces. With a single part, the id and contacts rows are hidden.
            String [] strings = orderSendBean.send_memo.split(",");
            if(strings.length == 1) {
                String name = strings[0];
                holder.orderhandleSenderItemOtherCompanyName.setText(name);
                holder.orderhandleSenderItemOtherCompanyId.setVisibility(View.GONE);
                holder.orderhandleSenderItemOtherCompanyContacts.setVisibility(View.GONE);
            }else if(strings.length == 2) {
                String name = strings[0];
                String id = strings[1];
                holder.orderhandleSenderItemOtherCompanyName.setText(name);
                holder.orderhandleSenderItemOtherCompanyId.setVisibility(View.VISIBLE);
                holder.orderhandleSenderItemOtherCompanyContacts.setVisibility(View.GONE);
                holder.orderhandleSenderItemOtherCompanyId.setText(context.getString(R.string.order_other_company_send_id) + id);
            }else if(strings.length == 3){
                String name = strings[0];
                String id = strings[1];
                String contacts = strings[2];
                holder.orderhandleSenderItemOtherCompanyName.setText(name);
                holder.orderhandleSenderItemOtherCompanyId.setVisibility(View.VISIBLE);
                holder.orderhandleSenderItemOtherCompanyContacts.setVisibility(View.VISIBLE);
                holder.orderhandleSenderItemOtherCompanyId.setText(context.getString(R.string.order_other_company_send_id) + id);
                holder.orderhandleSenderItemOtherCompanyContacts.setText(contacts);
            } else if(strings.length == 4){
                String name = strings[0];
                String id = strings[1];
                String contacts = strings[2];
                String other = strings[3];
                holder.orderhandleSenderItemOtherCompanyName.setText(name);
                holder.orderhandleSenderItemOtherCompanyId.setVisibility(View.VISIBLE);
                holder.orderhandleSenderItemOtherCompanyContacts.setVisibility(View.VISIBLE);
                holder.orderhandleSenderItemOtherCompanyId.setText(context.getString(R.string.order_other_company_send_id) + id);
                holder.orderhandleSenderItemOtherCompanyContacts.setText(contacts + "  " + other);
            }
        }else if(orderSendBean.send_type == 3){//其他人员
            holder.orderhandleSenderItemLlSelf.setVisibility(View.GONE);
            holder.orderhandleSenderItemLlOtherCompany.setVisibility(View.GONE);
            holder.orderhandleSenderItemLlOtherPerson.setVisibility(View.VISIBLE);
            holder.orderhandleSenderItemOtherPersonName.setText(orderSendBean.send_memo + "  " + orderSendBean.sendUName);
            // A null or empty send_uid hides the phone row; otherwise the value is shown as it is.
            String sendUId = orderSendBean.send_uid;
            if(TextUtils.isEmpty(sendUId)) {
                holder.orderhandleSenderItemOtherPersonPhone.setVisibility(View.GONE);
            }else{
                holder.orderhandleSenderItemOtherPersonPhone.setVisibility(View.VISIBLE);
                holder.orderhandleSenderItemOtherPersonPhone.setText(sendUId);
            }
        }
        // Listeners are set again on every bind, so a recycled row deletes the bean it now shows.
        // List.remove(Object) removes the first element equal to that bean.
        holder.orderhandleSenderItemSelfdelete.setOnClickListener(v -> {
            items.remove(orderSendBean);
            notifyDataSetChanged();
        });
        holder.orderhandleSenderItemOtherCompanyDelete.setOnClickListener(v -> {
            items.remove(orderSendBean);
            notifyDataSetChanged();
        });
        holder.orderhandleSenderItemOtherPersonDelete.setOnClickListener(v -> {
            items.remove(orderSendBean);
            notifyDataSetChanged();
        });
        return convertView;
    }

    public List<OrderSendBean> getItems() {
        return items;
    }

    /**
     * Holds one row's views, bound by ButterKnife once when the row is inflated, so later binds
     * skip the view lookups.
     */
    static class ViewHolder {
        @BindView(R.id.orderhandle_sender_item_selfname)
        TextView orderhandleSenderItemSelfname;
        @BindView(R.id.orderhandle_sender_item_selfdelete)
        ImageView orderhandleSenderItemSelfdelete;
        @BindView(R.id.orderhandle_sender_item_ll_self)
        LinearLayout orderhandleSenderItemLlSelf;
        @BindView(R.id.orderhandle_sender_item_other_company_name)
        TextView orderhandleSenderItemOtherCompanyName;
        @BindView(R.id.orderhandle_sender_item_other_company_id)
        TextView orderhandleSenderItemOtherCompanyId;
        @BindView(R.id.orderhandle_sender_item_other_company_contacts)
        TextView orderhandleSenderItemOtherCompanyContacts;
        @BindView(R.id.orderhandle_sender_item_other_company_delete)
        ImageView orderhandleSenderItemOtherCompanyDelete;
        @BindView(R.id.orderhandle_sender_item_ll_other_company)
        LinearLayout orderhandleSenderItemLlOtherCompany;
        @BindView(R.id.orderhandle_sender_item_other_person_name)
        TextView orderhandleSenderItemOtherPersonName;
        @BindView(R.id.orderhandle_sender_item_other_person_phone)
        TextView orderhandleSenderItemOtherPersonPhone;
        @BindView(R.id.orderhandle_sender_item_other_person_delete)
        ImageView orderhandleSenderItemOtherPersonDelete;
        @BindView(R.id.orderhandle_sender_item_ll_other_person)
        LinearLayout orderhandleSenderItemLlOtherPerson;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
