/*
 * Fills a list with payment records, one row per CostInfoBean, showing amount, confirmation state,
 * pay date, payee, memo, attachments and who wrote the record. The items are given through
 * setItems. When the first item is a String, the whole list counts as empty: every row becomes a
 * blank footer view, and the list's footer is switched off. Otherwise rows are reused through a
 * ViewHolder kept in the view tag. The confirm button calls back into the owning activity with the
 * row's bean. The payee column depends on the stored preference "freshCuType".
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
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.note.CostInfoBean;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderFinanceGysReceivedPayListAdapter extends BaseAdapter {
    private OrderFinanceGysReceivedPayListActivity activity;
    private List<?> items;
    private LayoutInflater inflater;
    /**
     * Its footer is switched on or off from getView on every row bind.
     */
    private XListView listView;
    /**
     * Read on each non-empty row bind to pick the payee source.
     */
    private PrefsStore prefs;

    public OrderFinanceGysReceivedPayListAdapter(OrderFinanceGysReceivedPayListActivity activity, XListView listView) {
        this.activity = activity;
        this.listView = listView;
        inflater = LayoutInflater.from(this.activity);
        prefs=new PrefsStore(this.activity, "IDaoweiV7");
    }

    /**
     * Only stores the reference and does not refresh the list, so the caller must call
     * notifyDataSetChanged. It must be called with a non-null list before the list first asks
     * getCount.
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
        // Returns null instead of throwing for a position at or past the end.
        if (position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only the first element is checked, and its class string is compared (for a String this
        // is "class java.lang.String"). On a match, every position inflates a fresh empty footer,
        // and no holder or tag is created.
        if (items.get(0).getClass().toString().equals(String.class.toString())) {
            //列表为空时显示空白底部
            convertView = inflater.inflate(R.layout.listview_empty_footer, null);
            listView.setFooterView(false, false);
        } else {
            listView.setFooterView(true, true);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_order_finance_gys_received_pay_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // In the non-empty case, every element must be a CostInfoBean, or this cast throws.
            final CostInfoBean bean = ((CostInfoBean) items.get(position));

            holder.itemTvAmount.setText(bean.payout_sum_str);

            //确认状态
            if (bean.status == 0) {
                holder.itemTvConfirmUser.setVisibility(View.GONE);
                holder.itemTvStatus.setText(R.string.advertising_deliveryorders_list_status_loading_confirm);
                holder.itemTvStatus.setTextColor(ContextCompat.getColor(activity, R.color.order_finance_unconfirm_status_color));
                holder.itemTvStatus.setBackgroundResource(R.drawable.order_finance_pay_record_unconfirm_status_shape);

                holder.itemMrlConfirm.setVisibility(View.VISIBLE);
                // The listener captures this bind's bean. Because a new listener replaces the old
                // one each time a reused row is bound, clicking confirms the record currently
                // shown.
                holder.itemLlConfirm.setOnClickListener(new ActivityClickListener(view -> activity.showConfirmDialog(bean)));
            } else {
                holder.itemTvConfirmUser.setVisibility(View.VISIBLE);
                holder.itemTvStatus.setText(R.string.order_confirm_sure);
                holder.itemTvStatus.setTextColor(ContextCompat.getColor(activity, R.color.order_finance_confirm_status_color));
                holder.itemTvStatus.setBackgroundResource(R.drawable.order_finance_pay_record_confirm_status_shape);

                String confirmTime = "";
                // Drops the part after the last colon, so "12:34:56" becomes "12:34". An empty
                // value, or one without a colon, shows no time.
                if (!TextUtils.isEmpty(bean.confirm_time) && bean.confirm_time.contains(":")) {
                    confirmTime = bean.confirm_time.substring(0, bean.confirm_time.lastIndexOf(":"));
                }
                holder.itemTvConfirmUser.setText(bean.confirmUser.name + " " +
                        activity.getString(R.string.order_finance_at) +
                        confirmTime + " " + activity.getString(R.string.order_confirm_not_sure_text));
                holder.itemMrlConfirm.setVisibility(View.GONE);
            }

            //付款日期
            holder.itemTvPaydate.setText(bean.bill_date);

            // A value of 2 shows bean.obj.name. A value of 0 shows the first related customer, or
            // blank if there are none. Any other value leaves whatever text the view already
            // holds.
            int cuType = prefs.getInt("freshCuType");
            //收款人
            if(cuType==2){
                holder.itemTvPayout.setText(bean.obj.name);
            }else if(cuType==0){
                if(bean.relationCustomers.size()>0){
                    holder.itemTvPayout.setText(bean.relationCustomers.get(0).customer_name);
                }else{
                    holder.itemTvPayout.setText("");
                }
            }


            //备注
            if (TextUtils.isEmpty(bean.memo)) {
                holder.itemLlMemo.setVisibility(View.GONE);
            } else {
                holder.itemLlMemo.setVisibility(View.VISIBLE);
                holder.itemTvMemo.setText(bean.memo);
            }

            //分类型处理附件
            List<AttachFileBean> sysAttaches = bean.sysAttaches;
            // Attachments are sorted by attach_type: 1 is voice, 2 is picture, 4 is video, and
            // anything else goes to the file list. For example, types [2, 3, 1] give one picture,
            // one voice and one file, so the grid, the divider and the file list are all shown.
            if (sysAttaches.size() != 0) {
                holder.itemLlFile.setVisibility(View.VISIBLE);

                List<AttachFileBean> picFiles = new ArrayList<AttachFileBean>();
                List<AttachFileBean> attachFiles = new ArrayList<AttachFileBean>();
                List<AttachFileBean> voiceFiles = new ArrayList<AttachFileBean>();
                List<AttachFileBean> videoFiles = new ArrayList<AttachFileBean>();

                for (int i = 0; i < sysAttaches.size(); i++) {
                    AttachFileBean file = sysAttaches.get(i);
                    if (file.getAttach_type() == 1) {
                        voiceFiles.add(file);
                    } else if (file.getAttach_type() == 2) {
                        picFiles.add(file);
                    } else if (file.getAttach_type() == 4) {
                        videoFiles.add(file);
                    } else {
                        attachFiles.add(file);
                    }
                }

                // With no media, the grid is hidden and so is the divider, because the divider
                // only separates the grid from the file list.
                if (picFiles.size() == 0 && voiceFiles.size() == 0 && videoFiles.size() == 0) {
                    holder.fileGridview.setVisibility(View.GONE);
                    holder.fileLine.setVisibility(View.GONE);
                } else {
                    holder.fileGridview.setVisibility(View.VISIBLE);
                    AttachPicVoiceVideoShowAdapter mAdapter = new AttachPicVoiceVideoShowAdapter(activity);
                    holder.fileGridview.setNumColumns(3);
                    // Tile size is the screen width minus 119dp, shared across 3 columns. For
                    // example, a 1080px screen at density 3 gives (1080 - 357) / 3 = 241px.
                    mAdapter.setItemSize((AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 119.0F)) / 3);
                    // Media lists are passed in the order video, voice, picture.
                    mAdapter.setAttachLists(videoFiles, voiceFiles, picFiles);
                    holder.fileGridview.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                    if (attachFiles.size() != 0) {
                        holder.fileLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.fileLine.setVisibility(View.GONE);
                    }
                }
                if (attachFiles.size() != 0) {
                    holder.fileListview.setVisibility(View.VISIBLE);
                    // A new file adapter is built on every bind, so a reused row never shows the
                    // previous record's files.
                    AttachFileAdapter adapter = new AttachFileAdapter(activity, 0);
                    adapter.setFiles(attachFiles);
                    holder.fileListview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    holder.fileListview.setVisibility(View.GONE);
                }
            } else {
                holder.itemLlFile.setVisibility(View.GONE);
            }
            //添加
            String updateTime = "";
            // Same trimming as the confirm time: "12:34:56" shows as "12:34".
            if (!TextUtils.isEmpty(bean.update_time) && bean.update_time.contains(":")) {
                updateTime = bean.update_time.substring(0, bean.update_time.lastIndexOf(":"));
            }
            // Reads bean.user.name directly, so every record needs a user object.
            holder.itemTvWriteUser.setText(bean.user.name + " " +
                    activity.getString(R.string.order_finance_at) +
                    updateTime + " " + activity.getString(R.string.order_finance_write));
        }
        return convertView;
    }

    /**
     * Holds one row's views so a reused convertView skips the lookups. One holder is created per
     * inflated row and stored as its tag.
     */
    static class ViewHolder {
        @BindView(R.id.order_finance_gys_received_pay_list_item_tv_amount)
        TextView itemTvAmount;
        @BindView(R.id.order_finance_gys_received_pay_list_item_tv_status)
        TextView itemTvStatus;
        @BindView(R.id.order_finance_gys_received_pay_list_item_tv_paydate)
        TextView itemTvPaydate;
        @BindView(R.id.order_finance_gys_received_pay_list_item_tv_payout)
        TextView itemTvPayout;
        @BindView(R.id.order_finance_gys_received_pay_list_item_tv_memo)
        TextView itemTvMemo;
        @BindView(R.id.order_finance_gys_received_pay_list_item_ll_memo)
        LinearLayout itemLlMemo;
        @BindView(R.id.file_show_pic_voice_video_gridview)
        MyGridView fileGridview;
        @BindView(R.id.file_show_file_line)
        TextView fileLine;
        @BindView(R.id.file_show_file_listview)
        MyListView fileListview;
        @BindView(R.id.order_finance_gys_received_pay_list_item_ll_file)
        LinearLayout itemLlFile;
        @BindView(R.id.order_finance_gys_received_pay_list_item_tv_write_user)
        TextView itemTvWriteUser;
        @BindView(R.id.order_finance_gys_received_pay_list_item_tv_confirm_user)
        TextView itemTvConfirmUser;
        @BindView(R.id.order_finance_gys_received_pay_list_item_ll_confirm)
        LinearLayout itemLlConfirm;
        @BindView(R.id.order_finance_gys_received_pay_list_item_mrl_confirm)
        MaterialRippleLayout itemMrlConfirm;

        ViewHolder(View view) {
            // Fills every @BindView field from the row. A missing id throws here, when the row is
            // first inflated.
            ButterKnife.bind(this, view);
        }
    }
}
