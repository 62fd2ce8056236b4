/*
 * Lists a sales contract's payment records plus one closing row for the contract itself, all drawn
 * as a timeline. setData supplies both the records and the contract; getCount adds one to the
 * record count. getView draws positions below that count as planned and actual payment entries,
 * and the final position as the contract creation entry with its signer and number. There is no
 * empty-list mode and no click handling, so an empty record list still shows the contract row.
 * setData must run before getCount, since both fields start out null.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractPayRecordItemBean;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 客户生命周期-回款适配器类
 */
public class CustomerLifePaymentAdapter extends BaseAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance(); // ImageLoader的实例
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only the constructor sets it; 0 hides the signer name and avatar on the contract row, and
     * any other value shows them.
     */
    private int type; // 显示标识（0：不显示创建人）
    private PrefsStore prefs; // 偏好设置

    /**
     * Drawn first, in list order, one row per record.
     */
    private List<SalesContractPayRecordItemBean> payRecords; // 合同付款记录列表

    /**
     * Source of the final row: creation date, signer and contract number.
     */
    private SalesContractItemBean contract; // 合同基本信息


    public CustomerLifePaymentAdapter(final Context context, int type) {
        super();
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(this.context);
        prefs = new PrefsStore(this.context, "IDaoweiV7");
    }

    public void setData(List<SalesContractPayRecordItemBean> payRecords, SalesContractItemBean contract) {
        this.payRecords = payRecords;
        this.contract = contract;
    }

    @Override
    public int getCount() {
        // One extra row holds the contract: 3 records give 4 rows, positions 0 to 2 for records
        // and 3 for the contract.
        return payRecords.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // 最后一条是合同创建行，没有对应的付款记录
        if(position >= payRecords.size())return null;
        // Positions below the record count map straight to the record at the same index.
        return payRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the records change.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;

        PaymentViewHolder holder;

        // 第一次加载，没有可复用的convertView
        if (convertView == null) {
            // 加载控件和控件绑定
            holder = new PaymentViewHolder();
            // Every row uses this one layout, so a recycled view may switch between record mode
            // and contract mode. Each branch below therefore resets the visibility of every view
            // it relies on.
            v = inflater.inflate(R.layout.activity_customer_life_contract_payment_list_item, null);
            holder.topView = (TextView) v.findViewById(R.id.customer_life_contract_payment_list_item_topview);
            holder.planDate = (TextView) v.findViewById(R.id.customer_life_contract_payment_list_item_plandate);
            holder.createDate = (TextView) v.findViewById(R.id.customer_life_contract_payment_list_item_createdate);
            holder.realDate = (TextView) v.findViewById(R.id.customer_life_contract_payment_list_item_realdate);
            holder.plan = (TextView) v.findViewById(R.id.customer_life_contract_payment_list_item_plan);
            holder.userName = (TextView) v.findViewById(R.id.customer_life_contract_payment_list_item_username);
            holder.real = (TextView) v.findViewById(R.id.customer_life_contract_payment_list_item_real);
            holder.line1 = (ImageView) v.findViewById(R.id.customer_life_contract_payment_list_item_line1);
            holder.line2 = (ImageView) v.findViewById(R.id.customer_life_contract_payment_list_item_line2);
            holder.userPhoto = (CircleImageView) v.findViewById(R.id.customer_life_contract_payment_list_item_userphoto);

            // 绑定
            v.setTag(holder);

        } else {
            // 取出绑定的控件和实例
            holder = (PaymentViewHolder) convertView.getTag();
            v = convertView;
        }

        // Only the first row shows the top view.
        if(position == 0){
            holder.topView.setVisibility(View.VISIBLE);
        }else {
            holder.topView.setVisibility(View.GONE);
        }

        //最后一条是创建合同时间
        if(position == payRecords.size()){
            // line2 closes the timeline on the contract row, and realDate, which only records use,
            // is hidden.
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.createDate.setVisibility(View.VISIBLE);
            holder.realDate.setVisibility(View.GONE);
            // In the contract row, planDate takes the creation time and createDate the creation
            // date: "yyyy-MM-dd HH:mm:ss" gives "HH:mm" and "yyyy-MM-dd". The string must contain
            // a space with a colon after it.
            String createDate = contract.create_date;//创建时间
            holder.planDate.setText(createDate.substring(createDate.indexOf(" ") + 1, createDate.lastIndexOf(":")));
            holder.createDate.setText(createDate.substring(0,createDate.indexOf(" ")));
            holder.plan.setText(context.getString(R.string.create));
            // Record rows hide the name and avatar, so the contract row must set them visible
            // again when type is not 0.
            if(type == 0){
                holder.userName.setVisibility(View.GONE);
                holder.userPhoto.setVisibility(View.GONE);
            }else{
                holder.userName.setVisibility(View.VISIBLE);
                holder.userPhoto.setVisibility(View.VISIBLE);
                //创建合同 人名和头像
                holder.userName.setText(contract.signUser.name);
                String headPicPath = contract.signUser.extInfo.photo;
                //加载大头贴
                if (!TextUtils.isEmpty(headPicPath) && !headPicPath.startsWith("http")){
                    // Relative paths get the stored "headphotosrc" base prefixed; empty paths and
                    // those starting with "http" are used unchanged.
                    headPicPath = prefs.getString("headphotosrc") + headPicPath;
                }
                imageLoader.displayImage(headPicPath, holder.userPhoto, ImageOptions.getHeadPhotoOptions()); // 加载头像
            }
            // real may arrive INVISIBLE or recolored from a record row, so it is shown again with
            // the contract number and its own color.
            holder.real.setVisibility(View.VISIBLE);
            holder.real.setText(context.getString(R.string.sales_contract_add_paydurtion) + "："+contract.number);
            holder.real.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
        }else{
            //时间线
            holder.line1.setVisibility(View.VISIBLE);
            // Record rows hide the creation date, name and avatar that the contract row may have
            // shown.
            holder.line2.setVisibility(View.GONE);
            holder.createDate.setVisibility(View.GONE);
            holder.userName.setVisibility(View.GONE);
            holder.userPhoto.setVisibility(View.GONE);
            //合同付款记录列表
            SalesContractPayRecordItemBean record = payRecords.get(position);
            // plan_date is shown as given, without the splitting applied to the contract's date.
            holder.planDate.setText(record.plan_date);
            // The plan line joins two labels with the record number and the planned sum from
            // this_sum.
            holder.plan.setText(context.getString(R.string.sales_contract_number1) + record.number +
                    context.getString(R.string.sales_contract_number3) + "：" + record.this_sum);
            // A non-empty payment_date marks the record as paid, and then the actual date and
            // amount are shown. The color is reset here because the contract row may have changed
            // it.
            if(!TextUtils.isEmpty(record.payment_date)){//已回款
                holder.realDate.setVisibility(View.VISIBLE);
                holder.real.setVisibility(View.VISIBLE);
                holder.realDate.setText(record.payment_date);
                holder.real.setText(context.getString(R.string.sales_contract_number1)+ record.number +
                        context.getString(R.string.sales_contract_number4) + "：" + record.payment_sum);
                holder.real.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            }else{
                holder.realDate.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space of the actual-amount line while
                // hiding it.
                holder.real.setVisibility(View.INVISIBLE);
            }
        }

        return v;
    }

    /**
     * Stored as the row view's tag; one holder serves both record rows and the contract row.
     */
    class PaymentViewHolder {
        TextView planDate;// 客户计划回款日期
        TextView realDate;// 客户实际回款日期
        TextView plan;// 客户计划回款内容
        TextView createDate;// 合同创建时间
        TextView real;// 客户实际到账额内容
        TextView userName; //创建合同 人名
        ImageView line1;// 曲线
        ImageView line2;// 割线
        TextView topView;
        CircleImageView userPhoto;//头像

    }
}
