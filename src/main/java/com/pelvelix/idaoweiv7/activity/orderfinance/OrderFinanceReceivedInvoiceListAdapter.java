/*
 * Supplies the rows of an XListView that shows received invoices, working together with
 * OrderFinanceReceivedInvoiceListActivity, which provides the data and handles confirmation.
 * getView first checks whether item 0 is a String. If it is, every row becomes an empty-data
 * placeholder and the list footer is switched off. Otherwise the item at the position is cast to
 * InvoiceOutListItemBean and written into a recycled ViewHolder: amount, status, invoice type,
 * billing party, code, number, memo, attachments and operator lines. Unconfirmed rows show a
 * confirm button that calls activity.showConfirmDialog. The billing name depends on an int that
 * getView reads from preferences on every call.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.sales.InvoiceOutListItemBean;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description  订单-财务管理-收到发票列表适配器
 */
public class OrderFinanceReceivedInvoiceListAdapter extends BaseAdapter {
    /**
     * getView toggles this list's footer: off while the placeholder shows, on for real data.
     */
    private XListView listView;
    private LayoutInflater inflater;
    private OrderFinanceReceivedInvoiceListActivity activity;
    /**
     * Holds either invoice beans or a list whose first element is a String, which marks "no data".
     * setItems must run before the list asks for a count, because getCount reads its size.
     */
    private List<?> items;
    /**
     * Preferences file named "IDaoweiV7". getView reads the company type from it on every call.
     */
    private PrefsStore preferences;


    public OrderFinanceReceivedInvoiceListAdapter(OrderFinanceReceivedInvoiceListActivity activity, XListView listView) {
        this.activity = activity;
        this.listView = listView;
        inflater = LayoutInflater.from(this.activity);
        preferences = new PrefsStore(this.activity, "IDaoweiV7");
    }

    /**
     * Only swaps the reference; it does not copy the list or notify the list view.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (position >= getCount()){
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay fixed when the data changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        /** 当获取的数据为String时，提示暂无数据 */
        if ("class java.lang.String".equals((items.get(0)).getClass().toString())) {
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false,false);
        } else {
            listView.setFooterView(true,true);
            // Holders are created only for newly inflated rows. Recycled rows bring their holder
            // back through the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_order_finance_received_invoice_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final InvoiceOutListItemBean bean = (InvoiceOutListItemBean) items.get(position);
            // 金额
            String money = bean.money;
            holder.itemTvAmount.setText(money);
            int status = bean.status;
            String confirmTimeStr = "";
            String confirmTime ="";
            // Status 0 means unconfirmed, and any other value is shown as confirmed.
            if (status == 0) {
                // 未确认
                holder.itemTvConfirmUser.setVisibility(View.GONE);
                holder.itemTvStatus.setText(R.string.advertising_deliveryorders_list_status_loading_confirm);
                holder.itemTvStatus.setTextColor(ContextCompat.getColor(activity, R.color.order_finance_unconfirm_status_color));
                holder.itemTvStatus.setBackgroundResource(R.drawable.order_finance_pay_record_unconfirm_status_shape);
                holder.itemMrlConfirm.setVisibility(View.VISIBLE);
                // The listener is set again on every bind so that a recycled row confirms its
                // current bean, not an earlier one.
                holder.itemLlConfirm.setOnClickListener(new ActivityClickListener(v -> {
                    // 确认
                    activity.showConfirmDialog(bean);
                }));
            } else {
                holder.itemTvConfirmUser.setVisibility(View.VISIBLE);
                holder.itemTvStatus.setText(R.string.order_confirm_sure);
                holder.itemTvStatus.setTextColor(ContextCompat.getColor(activity, R.color.order_finance_confirm_status_color));
                holder.itemTvStatus.setBackgroundResource(R.drawable.order_finance_pay_record_confirm_status_shape);
                // Cuts everything from the last colon, e.g. "12:05:33" becomes "12:05". If there
                // is no colon, the time text stays empty.
                if (! TextUtils.isEmpty(bean.confirm_time) && bean.confirm_time.contains(":")) {
                    confirmTime = bean.confirm_time;
                    confirmTimeStr = confirmTime.substring(0, confirmTime.lastIndexOf(":"));
                }
                // Builds the confirmer's name, the "at" text, the trimmed time and the confirm
                // suffix in that order.
                holder.itemTvConfirmUser.setText(bean.confirmUser.name + " " + activity.getString(R.string.order_finance_at) +
                        confirmTimeStr + " " + activity.getString(R.string.order_confirm_not_sure_text));
                holder.itemMrlConfirm.setVisibility(View.GONE);
            }
            // 发票类型
            holder.itemTvType.setText(activity.getResources().getStringArray(R.array.sales_contract_billing_invoicetype)
                    [Integer.parseInt(bean.invoice_type) - 1]);
            /** 获取切换的公司类型 */
            int cuType = preferences.getInt("freshCuType");
            // The invoice type above treats invoice_type as a 1-based index into the string array,
            // so "2" selects element 1. Here cuType 1 shows obj.name and 0 shows
            // customer.customer_name. Any other value leaves the text as it was.
            if (cuType == 1) {
                /** 客商 */
                holder.itemTvBilling.setText(bean.obj.name);
            } else if (cuType == 0) {
                holder.itemTvBilling.setText(bean.customer.customer_name);
            }
            // 发票代码
            String invoiceCode = bean.invoice_code;
            // Visibility is set in both branches because recycled rows may still carry the
            // previous row's state.
            if (!TextUtils.isEmpty(invoiceCode)) {
                holder.itemLlInvoiceCode.setVisibility(View.VISIBLE);
                holder.itemTvInvoiceCode.setText(invoiceCode);
            }else {
                holder.itemLlInvoiceCode.setVisibility(View.GONE);
            }
            // 发票编号
            String invoiceNo = bean.invoice_no;
            if (!TextUtils.isEmpty(invoiceNo)) {
                holder.itemLlInvoiceNo.setVisibility(View.VISIBLE);
                holder.itemTvInvoiceNo.setText(invoiceNo);
            }else {
                holder.itemLlInvoiceNo.setVisibility(View.GONE);
            }
            // 备注
            String memo = bean.remark;
            // Same show-or-hide rule as the code and number rows: the memo row is visible only
            // when remark has text.
            if (TextUtils.isEmpty(memo)) {
                holder.itemLlMemo.setVisibility(View.GONE);
            } else {
                holder.itemLlMemo.setVisibility(View.VISIBLE);
                holder.itemTvMemo.setText(memo);
            }
            // 附件
            List<AttachFileBean> fileLists = bean.files;
            // bean.files must be non-null. When the list is empty, the whole attachment block is
            // hidden.
            if (fileLists.size() != 0) {
                holder.itemLlFile.setVisibility(View.VISIBLE);
                List<AttachFileBean> files = new ArrayList<>();
                List<AttachFileBean> pics = new ArrayList<>();
                List<AttachFileBean> voices = new ArrayList<>();
                List<AttachFileBean> videos = new ArrayList<>();
                for (int i = 0; i < fileLists.size(); i++) {
                    AttachFileBean attchBean = fileLists.get(i);
                    // Sorts by attach_type: 1 goes to pictures, 2 to voices, 4 to videos, and any
                    // other value to the plain file list.
                    if (attchBean.getAttach_type() == 1) {
                        pics.add(attchBean);
                    } else if (attchBean.getAttach_type() == 2) {
                        voices.add(attchBean);
                    } else if (attchBean.getAttach_type() == 4) {
                        videos.add(attchBean);
                    } else {
                        files.add(attchBean);
                    }
                }
                // The divider line is visible only when both media and plain files exist. Without
                // media, the grid and the line are both hidden.
                if (voices.size() == 0 && pics.size() == 0 && videos.size() == 0) {   // 无图片无语音无视频时
                    holder.fileGridview.setVisibility(View.GONE);
                    holder.fileLine.setVisibility(View.GONE);
                } else {
                    holder.fileGridview.setVisibility(View.VISIBLE);
                    AttachPicVoiceVideoShowAdapter pAdapter = new AttachPicVoiceVideoShowAdapter(activity);
                    holder.fileGridview.setNumColumns(3);
                    // Three equal columns share the screen width minus 119dp. For a 1080px screen
                    // at density 3, 119dp is 357px, and (1080 − 357) / 3 = 241px per cell.
                    int itemWidth = (AppUtils.getScreenWidth(activity)
                            - AppUtils.dpToPx(activity, 119.0F)) / 3;
                    pAdapter.setItemSize(itemWidth);
                    // The argument order is videos, pictures, voices.
                    pAdapter.setAttachLists(videos, pics, voices);
                    holder.fileGridview.setAdapter(pAdapter);
                    pAdapter.notifyDataSetChanged();
                    if (files.size() != 0) {
                        holder.fileLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.fileLine.setVisibility(View.GONE);
                    }
                }
                if (files.size() != 0) {
                    holder.fileListview.setVisibility(View.VISIBLE);
                    // Each bind creates a new file adapter for the current row's plain files.
                    AttachFileAdapter attAdapter = new AttachFileAdapter(activity, 0);
                    attAdapter.setFiles(files);
                    holder.fileListview.setAdapter(attAdapter);
                    attAdapter.notifyDataSetChanged();
                } else {
                    holder.fileListview.setVisibility(View.GONE);
                }
            } else {
                holder.itemLlFile.setVisibility(View.GONE);
            }
            // 录入时间
            String createTimeStr;
            String createTime = "";
            // Trims the creation time the same way as the confirm time and leaves it empty when
            // there is no colon.
            if (! TextUtils.isEmpty(bean.create_time) && bean.create_time.contains(":")) {
                createTime = bean.create_time;
                createTimeStr = createTime.substring(0, createTime.lastIndexOf(":"));
            } else {
                createTimeStr = "";
            }
            // Builds the submitter's name, the "at" text, the trimmed time and the write suffix.
            holder.itemTvWriteUser.setText(bean.submitUserName + " "
                    + activity.getString(R.string.order_finance_at) + createTimeStr + " "
                    + activity.getString(R.string.order_finance_write));
        }
        // Returns either the placeholder view or the filled row.
        return convertView;
    }

    /** 列表项Holder对象 */
    static class ViewHolder {
        // 金额
        @BindView(R.id.order_finance_received_invoice_list_item_tv_amount)
        TextView itemTvAmount;
        // 状态
        @BindView(R.id.order_finance_received_invoice_list_item_tv_status)
        TextView itemTvStatus;
        // 开票类型
        @BindView(R.id.order_finance_received_invoice_list_item_tv_type)
        TextView itemTvType;
        // 开票单位
        @BindView(R.id.order_finance_received_invoice_list_item_tv_billing)
        TextView itemTvBilling;
        // 发票代码
        @BindView(R.id.order_finance_received_invoice_list_item_tv_invoice_code)
        TextView itemTvInvoiceCode;
        /**
         * Container for the invoice-code row. getView hides it when the code is empty.
         */
        @BindView(R.id.order_finance_received_invoice_list_item_ll_invoice_code)
        LinearLayout itemLlInvoiceCode;
        // 发票编号
        @BindView(R.id.order_finance_received_invoice_list_item_tv_invoice_no)
        TextView itemTvInvoiceNo;
        @BindView(R.id.order_finance_received_invoice_list_item_ll_invoice_no)
        LinearLayout itemLlInvoiceNo;
        // 备注
        @BindView(R.id.order_finance_received_invoice_list_item_tv_memo)
        TextView itemTvMemo;
        @BindView(R.id.order_finance_received_invoice_list_item_ll_memo)
        LinearLayout itemLlMemo;
        // 附件
        @BindView(R.id.file_show_pic_voice_video_gridview)
        MyGridView fileGridview;
        @BindView(R.id.file_show_file_line)
        TextView fileLine;
        @BindView(R.id.file_show_file_listview)
        MyListView fileListview;
        /**
         * Wraps the whole attachment block: grid, divider and file list.
         */
        @BindView(R.id.order_finance_received_invoice_list_item_ll_file)
        LinearLayout itemLlFile;
        // 操作人信息
        @BindView(R.id.order_finance_received_invoice_list_item_tv_write_user)
        TextView itemTvWriteUser;
        @BindView(R.id.order_finance_received_invoice_list_item_tv_confirm_user)
        TextView itemTvConfirmUser;
        // 确认
        @BindView(R.id.order_finance_received_invoice_list_item_ll_confirm)
        LinearLayout itemLlConfirm;
        /**
         * Ripple wrapper around the confirm button, shown only for unconfirmed rows. The click
         * listener is attached to itemLlConfirm.
         */
        @BindView(R.id.order_finance_received_invoice_list_item_mrl_confirm)
        MaterialRippleLayout itemMrlConfirm;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
