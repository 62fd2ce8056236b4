/*
 * Fills the rows of an XListView with invoice records and shows a single empty row when the data
 * holds a String instead. getView picks the empty or normal layout from the first item, reuses the
 * row holder, and fills status, type, billing party, optional code, number and memo, attachments
 * and the writer line. Attachments are split into a grid of picture, voice and movie files and a
 * list of other files. Each row registers a context menu that, for the current user's pending
 * records, records the row's bean so that the caller can read it with getSelectedBean once an edit
 * or delete item is picked.
 */
package com.pelvelix.idaoweiv7.activity.orderfinance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.sales.InvoiceOutListItemBean;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：订单管理，财务管理，发票列表 adapter
 */
public class OrderFinanceGysInvoiceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Its footer is switched off for the empty row and back on for real rows on every getView
     * call.
     */
    private XListView listView;
    private LayoutInflater inflater;
    //右键列表编辑、删除
    public static final int MENU_EDIT = Menu.FIRST+11;
    public static final int MENU_DELETE = Menu.FIRST+12;
    //列表数据
    private List<?> items;
    //右键选中项
    private InvoiceOutListItemBean selectedBean;
    //共同参数
    private PrefsStore prefs;

    /**
     * Preferences are read from the store named here for the customer type and the current user
     * id.
     */
    public OrderFinanceGysInvoiceListAdapter(Context context, XListView listView) {
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * Keeps the list reference as given; getCount dereferences it, so this must run before the
     * list asks for a count.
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
        // Positions past the end give null instead of an index exception.
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so the ids of rows shift whenever items are inserted or
        // removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        //根据数据源的集合是否是String确定是否显示空界面
        if("class java.lang.String".equals(items.get(0).getClass().toString())){
            view = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false,false);
        }else {
            // Real data brings the footer back after an earlier empty state hid it.
            listView.setFooterView(true,true);
            ViewHolder holder;
            if (convertView == null) {
                //将条目布局作为ListView每个条目的内容
                view = inflater.inflate(R.layout.activity_order_finance_gys_invoice_list_item, null);
                //初始化viewholder
                holder = new ViewHolder(view);
                //让view记录viewholder
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Every element other than the empty marker must be an InvoiceOutListItemBean, or this
            // cast throws.
            final InvoiceOutListItemBean bean = (InvoiceOutListItemBean) items.get(position);
            //开票金额
            holder.itemTvAmount.setText(bean.money);
            //开票状态
            if(bean.status == 0){
                //待确认
                holder.itemTvConfirmUser.setVisibility(View.GONE);
                // Status 0 is pending; any other value takes the confirmed branch below.
                holder.itemTvStatus.setText(R.string.advertising_deliveryorders_list_status_loading_confirm);
                holder.itemTvStatus.setTextColor(ContextCompat.getColor(context,R.color.order_finance_unconfirm_status_color));
                holder.itemTvStatus.setBackgroundResource(R.drawable.order_finance_pay_record_unconfirm_status_shape);
            }else{
                //确认
                holder.itemTvConfirmUser.setVisibility(View.VISIBLE);
                holder.itemTvStatus.setText(R.string.order_confirm_sure);
                holder.itemTvStatus.setTextColor(ContextCompat.getColor(context,R.color.order_finance_confirm_status_color));
                holder.itemTvStatus.setBackgroundResource(R.drawable.order_finance_pay_record_confirm_status_shape);
                //确认时间
                String confirmTime = "";
                if(!TextUtils.isEmpty(bean.confirm_time) && bean.confirm_time.contains(":")){
                    // Cuts the seconds off the time: a value ending in 10:30:15 ends in 10:30.
                    // Without a colon the time stays empty.
                    confirmTime = bean.confirm_time.substring(0,bean.confirm_time.lastIndexOf(":"));
                }
                // confirmUser must be non-null for a confirmed record.
                holder.itemTvConfirmUser.setText(bean.confirmUser.name + " " + context.getString(R.string.order_finance_at) + confirmTime + " " + context.getString(R.string.order_confirm_not_sure_text));
            }
            //开票类型
            String[] invoiceType = context.getResources().getStringArray(R.array.sales_contract_billing_invoicetype);
            // invoice_type is 1-based against the string array, so "2" shows entry 1. A
            // non-numeric value or one outside the array throws.
            holder.itemTvType.setText(invoiceType[Integer.parseInt(bean.invoice_type) - 1]);
            // Type 2 shows the obj name and type 0 shows the customer name; other values do not
            // set this text.
            int cuType = prefs.getInt("freshCuType");
            if(cuType == 2){
                holder.itemTvBilling.setText(bean.obj.name);
            }else if(cuType == 0){
                //开票对象
                holder.itemTvBilling.setText(bean.customer.customer_name);
            }
            //发票代码
            if(!TextUtils.isEmpty(bean.invoice_code)){
                // Each optional field sets visibility both ways because a reused row may still
                // show the previous record's value.
                holder.itemLlInvoiceCode.setVisibility(View.VISIBLE);
                holder.itemTvInvoiceCode.setText(bean.invoice_code);
            }else{
                holder.itemLlInvoiceCode.setVisibility(View.GONE);
            }
            //发票号码
            if(!TextUtils.isEmpty(bean.invoice_no)){
                holder.itemLlInvoiceNo.setVisibility(View.VISIBLE);
                holder.itemTvInvoiceNo.setText(bean.invoice_no);
            }else{
                holder.itemLlInvoiceNo.setVisibility(View.GONE);
            }
            //备注
            if(TextUtils.isEmpty(bean.remark)){
                holder.itemLlMemo.setVisibility(View.GONE);
            }else{
                holder.itemLlMemo.setVisibility(View.VISIBLE);
                holder.itemTvMemo.setText(bean.remark);
            }
            // files must be non-null; an empty list hides the whole attachment block.
            List<AttachFileBean> attachLists = bean.files;
            if (attachLists.size() != 0) {
                holder.itemLlFile.setVisibility(View.VISIBLE);
                List<AttachFileBean> voiceFiles = new ArrayList<>();
                List<AttachFileBean> otherFiles = new ArrayList<>();
                List<AttachFileBean> picFiles = new ArrayList<>();
                List<AttachFileBean> movieFiles = new ArrayList<>();
                for (int i = 0; i < attachLists.size(); i++) {
                    AttachFileBean temp = attachLists.get(i);
                    // Type 1 goes to pictures, 2 to voice, 4 to movies; every other value goes to
                    // the plain file list.
                    if (temp.getAttach_type() == 1) {
                        picFiles.add(temp);
                    } else if (temp.getAttach_type() == 2) {
                        voiceFiles.add(temp);
                    } else if (temp.getAttach_type() == 4) {
                        movieFiles.add(temp);
                    } else {
                        otherFiles.add(temp);
                    }
                }
                // With only plain files the grid is hidden, and so is the divider line between
                // grid and list.
                if (voiceFiles.size() == 0 && picFiles.size() == 0 && movieFiles.size() == 0) {
                    holder.fileGridview.setVisibility(View.GONE);
                    holder.fileLine.setVisibility(View.GONE);
                } else {
                    holder.fileGridview.setVisibility(View.VISIBLE);
                    // A new grid adapter is built on each bind, so no state carries over from a
                    // reused row.
                    AttachPicVoiceVideoShowAdapter attachAdapter = new AttachPicVoiceVideoShowAdapter(context);
                    // 确定列数
                    holder.fileGridview.setNumColumns(3);
                    // 确定item的宽度
                    attachAdapter.setItemSize((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 119.0F)) / 3);
                    // 插入数据
                    attachAdapter.setAttachLists(movieFiles, picFiles, voiceFiles);
                    // 绑定适配器
                    holder.fileGridview.setAdapter(attachAdapter);
                    // 刷新适配器
                    attachAdapter.notifyDataSetChanged();
                    // The divider shows only when both the grid and the file list are visible.
                    if (otherFiles.size() != 0) {
                        holder.fileLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.fileLine.setVisibility(View.GONE);
                    }
                }
                if (otherFiles.size() != 0) {
                    holder.fileListview.setVisibility(View.VISIBLE);
                    AttachFileAdapter attachAdapter = new AttachFileAdapter(context,0);
                    // 插入数据
                    attachAdapter.setFiles(otherFiles);
                    // 绑定适配器
                    holder.fileListview.setAdapter(attachAdapter);
                    // 刷新适配器
                    attachAdapter.notifyDataSetChanged();
                } else {
                    holder.fileListview.setVisibility(View.GONE);
                }
            } else {
                holder.itemLlFile.setVisibility(View.GONE);
            }
            String writeTime = "";
            if(!TextUtils.isEmpty(bean.create_time) && bean.create_time.contains(":")){
                // Trims seconds the same way as the confirm time; without a colon only the name
                // and label show.
                writeTime = bean.create_time.substring(0,bean.create_time.lastIndexOf(":"));
            }
            holder.itemTvWriteUser.setText(bean.submitUserName + " " + context.getString(R.string.order_finance_at) + writeTime + " " + context.getString(R.string.order_finance_write));
            // Set again on each bind so that the listener captures this row's bean and not a
            // reused row's earlier one.
            holder.itemLlContent.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                // Edit and delete are offered only to the record's own submitter while it is still
                // pending; otherwise the menu gets no items and selectedBean keeps its previous
                // value.
                if(prefs.getString("user_id").equals(bean.user_id) && bean.status == 0) {
                    //右键菜单：编辑、删除
                    selectedBean = bean;
                    menu.add(0,MENU_EDIT,0,context.getString(R.string.edit));
                    menu.add(0,MENU_DELETE,0,context.getString(R.string.delete));
                }
            });
        }
        return view;
    }

    /**
     * 右键菜单选中项：修改、删除
     */
    public InvoiceOutListItemBean getSelectedBean() {
        // Returns the bean of the last row whose menu offered edit and delete, or null if no such
        // menu has opened yet.
        return selectedBean;
    }


    /**
     * Holds one row's views so that a reused row skips the id lookups; every field is filled when
     * it is created.
     */
    static class ViewHolder {
        //开票金额
        @BindView(R.id.order_finance_gys_invoice_list_item_tv_amount)
        TextView                            itemTvAmount;
        //开票状态
        @BindView(R.id.order_finance_gys_invoice_list_item_tv_status)
        TextView                            itemTvStatus;
        //开票类型
        @BindView(R.id.order_finance_gys_invoice_list_item_tv_type)
        TextView                            itemTvType;
        //开票对象
        @BindView(R.id.order_finance_gys_invoice_list_item_tv_billing)
        TextView                            itemTvBilling;
        //发票代码
        @BindView(R.id.order_finance_gys_invoice_list_item_tv_invoice_code)
        TextView                            itemTvInvoiceCode;
        //发票代码布局
        @BindView(R.id.order_finance_gys_invoice_list_item_ll_invoice_code)
        LinearLayout                        itemLlInvoiceCode;
        //发票号码
        @BindView(R.id.order_finance_gys_invoice_list_item_tv_invoice_no)
        TextView                            itemTvInvoiceNo;
        //发票号码布局
        @BindView(R.id.order_finance_gys_invoice_list_item_ll_invoice_no)
        LinearLayout                        itemLlInvoiceNo;
        //备注
        @BindView(R.id.order_finance_gys_invoice_list_item_tv_memo)
        TextView                            itemTvMemo;
        //备注布局
        @BindView(R.id.order_finance_gys_invoice_list_item_ll_memo)
        LinearLayout                        itemLlMemo;
        //附件  图片、视频、语音
        @BindView(R.id.file_show_pic_voice_video_gridview)
        MyGridView                        fileGridview;
        //附件与图片、视频、语音分割线
        @BindView(R.id.file_show_file_line)
        TextView                            fileLine;
        //附件列表
        @BindView(R.id.file_show_file_listview)
        MyListView                       fileListview;
        //附件布局
        @BindView(R.id.order_finance_gys_invoice_list_item_ll_file)
        LinearLayout                        itemLlFile;
        //填写人
        @BindView(R.id.order_finance_gys_invoice_list_item_tv_write_user)
        TextView                            itemTvWriteUser;
        //确认人
        @BindView(R.id.order_finance_gys_invoice_list_item_tv_confirm_user)
        TextView                            itemTvConfirmUser;
        //内容布局
        @BindView(R.id.order_finance_gys_invoice_list_item_ll_content)
        LinearLayout                        itemLlContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
