/*
 * Supplies rows for the contact rank result list: either an empty-state view, or a table with one
 * header row followed by one row per CustomerOrderInfo. The first element of the data list picks
 * the mode. A String there marks no results, so every position renders the empty footer layout;
 * anything else shifts the data down one place to make room for the header at position 0. setData
 * must be called with a non-empty list before the list view queries the adapter, because getCount,
 * getItem and getView all read element 0. setDisplayModes chooses the header's count label and
 * whether the salesman column shows.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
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
import com.pelvelix.idaoweiv7.view.XListView;

import java.util.List;

public class OrderAnalyseByContactRankResultListAdapter extends BaseAdapter {
  private Context context;
  private LayoutInflater inflater;
  private List<?> data;
  /**
   * Held so that each getView call can set the list's footer; the setting from the most recent
   * call is the one that stays.
   */
  private XListView listView;
  /**
   * 1 labels the count column as a sales count, and any other value labels it as income. Defaults
   * to 1.
   */
  private int countMode = 1;
  /**
   * Only 1 makes the salesman column visible. Defaults to 0.
   */
  private int personMode;

  public OrderAnalyseByContactRankResultListAdapter(Context context, XListView mListView) {
    super();
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
    this.listView = mListView;
  }

  /**
   * Stores the caller's list by reference. This method does not call notifyDataSetChanged.
   */
  public void setData(List<?> data) {
    this.data = data;
  }

  @Override
  public int getCount() {
    // A String first element marks an empty result and gives one row per element. Otherwise one
    // extra row is counted for the header; for example, three CustomerOrderInfo items give a count
    // of 4.
    if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
      return data.size();
    } else {
      return data.size() + 1;
    }
  }

  @Override
  public Object getItem(int arg0) {
    // Positions at or past the count return null instead of throwing.
    if (arg0 >= getCount()) {
      return null;
    }
    if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
      return data.get(arg0);
    }
    // Position 0 is the header and has no item; position 2, for example, maps to data index 1.
    return arg0 == 0 ? null : data.get(arg0 - 1);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // In the empty-state mode a fresh footer layout is inflated on every call and no holder is
    // attached, so convertView is never reused there.
    if ("class java.lang.String".equals(data.get(0).getClass().toString())) {
      convertView = inflater.inflate(R.layout.listview_empty_footer, null);
      listView.setFooterView(false, false);
    } else {
      listView.setFooterView(true, true);
      // Rows are reused through the holder stored in the view's tag. A reused view may have last
      // shown either the header or a body row, so both branches below set every colour and text
      // again.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.activity_order_analyse_by_contact_rank_result_item,
            null);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // Any other value leaves the column's visibility as it already is.
      if (personMode == 1) {
        holder.itemTvPerson.setVisibility(View.VISIBLE);
        holder.itemIvPersonLine.setVisibility(View.VISIBLE);
      }
      if (position == 0) {//头部专用
        holder.itemLl.setBackgroundColor(ContextCompat.getColor(context, R.color.good_store_bg_color));
        holder.itemTvRank.setTextColor(ContextCompat.getColor(context, R.color.white));
        holder.itemTvContactName.setTextColor(ContextCompat.getColor(context, R.color.white));
        holder.itemTvCustomerName.setTextColor(ContextCompat.getColor(context, R.color.white));
        holder.itemTvPerson.setTextColor(ContextCompat.getColor(context, R.color.white));
        holder.itemTvCount.setTextColor(ContextCompat.getColor(context, R.color.white));
        holder.itemIvPersonLine.setImageResource(R.color.table_line_color);
        holder.itemIvLeftLine.setImageResource(R.color.table_line_color);
        holder.itemIvRankLine.setImageResource(R.color.table_line_color);
        holder.itemIvContactNameLine.setImageResource(R.color.table_line_color);
        holder.itemIvCustomerNameLine.setImageResource(R.color.table_line_color);
        holder.itemIvRightLine.setImageResource(R.color.table_line_color);
        holder.itemTvRank.setText(R.string.rank);
        holder.itemTvContactName.setText(R.string.customer_contacts_text);
        holder.itemTvCustomerName.setText(R.string.sms_send_history_detail_customer_belong);
        holder.itemTvPerson.setText(R.string.salesman);
        // The header's count label follows countMode.
        if (countMode == 1) {
          holder.itemTvCount.setText(R.string.sales_count_text);
        } else {
          holder.itemTvCount.setText(R.string.cs_income);
        }
      } else {//身体
        holder.itemLl.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        holder.itemTvRank.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
        holder.itemTvContactName.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
        holder.itemTvCustomerName.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
        holder.itemTvPerson.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
        holder.itemTvCount.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
        holder.itemIvPersonLine.setImageResource(R.color.line);
        holder.itemIvLeftLine.setImageResource(R.color.line);
        holder.itemIvRankLine.setImageResource(R.color.line);
        holder.itemIvContactNameLine.setImageResource(R.color.line);
        holder.itemIvCustomerNameLine.setImageResource(R.color.line);
        holder.itemIvRightLine.setImageResource(R.color.line);
        // Body elements must be CustomerOrderInfo; position 1 shows data index 0.
        CustomerOrderInfo info = (CustomerOrderInfo) data.get(position - 1);
        holder.itemTvRank.setText(info.rank);
        holder.itemTvContactName.setText(info.contacts_name);
        holder.itemTvCustomerName.setText(info.customerName);
        holder.itemTvPerson.setText(info.userName);
        holder.itemTvCount.setText(info.sum);
      }
    }
    return convertView;
  }

  static class ViewHolder {
    @BindView(R.id.order_analyse_by_contact_rank_result_item_tv_rank)
    TextView itemTvRank;
    @BindView(R.id.order_analyse_by_contact_rank_result_item_tv_contact_name)
    TextView itemTvContactName;
    @BindView(R.id.order_analyse_by_contact_rank_result_item_tv_customer_name)
    TextView itemTvCustomerName;
    @BindView(R.id.order_analyse_by_contact_rank_result_item_tv_person)
    TextView itemTvPerson;
    @BindView(R.id.order_analyse_by_contact_rank_result_item_tv_count)
    TextView itemTvCount;
    @BindView(R.id.order_analyse_by_contact_rank_result_item_iv_person_line)
    ImageView itemIvPersonLine;
    @BindView(R.id.order_analyse_by_contact_rank_result_item_iv_left_line)
    ImageView itemIvLeftLine;
    @BindView(R.id.order_analyse_by_contact_rank_result_item_iv_rank_line)
    ImageView itemIvRankLine;
    @BindView(R.id.order_analyse_by_contact_rank_result_item_iv_contact_name_line)
    ImageView itemIvContactNameLine;
    @BindView(R.id.order_analyse_by_contact_rank_result_item_iv_customer_name_line)
    ImageView itemIvCustomerNameLine;
    @BindView(R.id.order_analyse_by_contact_rank_result_item_iv_right_line)
    ImageView itemIvRightLine;
    @BindView(R.id.order_analyse_by_contact_rank_result_item_ll)
    LinearLayout itemLl;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  /**
   * 设置显示模式
   *
   * @param countMode  计数模式
   * @param personMode 人员模式
   */
  public void setDisplayModes(int countMode, int personMode) {
    // Applies to rows drawn after this call; rows already on screen change only when they are
    // drawn again.
    this.countMode = countMode;
    this.personMode = personMode;
  }
}
